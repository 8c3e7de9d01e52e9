/*
 * Loads key/value properties from a classpath resource, a file or a URL, and caches one instance
 * per source in a shared static map. Repeated getInstance calls with the same File, trimmed name
 * or URL return the same object without reloading. Each private constructor records the source
 * kind in sourceType and calls load at once, and load failures are only logged, leaving an empty
 * Properties. Callers then read the loaded keys directly, by dotted prefix, or as a
 * prefix-stripped copy.
 */
package com.renletro.foundation.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ResourceConfig {
    /**
     * Holds File, String and URL keys side by side; the key's type decides which getInstance
     * overload finds an entry.
     */
    private static final Map instances = new HashMap();
    final static ThreadLocal loadingFlag = new ThreadLocal();
    private String resourceName = "";

    private URL resourceUrl = null;

    private File resourceFile = null;

    /**
     * 0 means URL, 1 means file and 2 means classpath resource name; load branches on this value.
     */
    private int sourceType = 2;

    String encoding = "GBK";

    Properties properties = new Properties();

    private Log log = LogFactory.getLog(this.getClass());

    private ResourceConfig() {
    }

    private ResourceConfig(File file) {
        this.sourceType = 1;
        this.resourceFile = file;

        load();
    }

    private ResourceConfig(String resourceName) {
        this.sourceType = 2;
        this.resourceName = resourceName;

        load();
    }

    private ResourceConfig(URL resourceUrl) {
        this.sourceType = 0;
        this.resourceUrl = resourceUrl;

        load();
    }

    public synchronized static ResourceConfig getInstance(File resourceFile) {
        if (instances.containsKey(resourceFile))
            return (ResourceConfig) instances.get(resourceFile);
        ResourceConfig r = new ResourceConfig(resourceFile);
        instances.put(resourceFile, r);
        return r;
    }

    public synchronized static ResourceConfig getInstance(String resourceName) {
        ResourceConfig r;
        // A blank name loads nothing: it returns only what an earlier call for "config.ini"
        // cached, or null if no such call was made.
        if ((resourceName == null) || (resourceName.trim().length() == 0))
            return (ResourceConfig) instances.get("config.ini");
        resourceName = resourceName.trim();
        if (instances.containsKey(resourceName))
            r = (ResourceConfig) instances.get(resourceName);
        else {
            r = new ResourceConfig(resourceName);
            instances.put(resourceName, r);
        }
        return r;
    }

    public synchronized static ResourceConfig getInstance(URL resourceUrl) {
        if (StringUtil.isEmpty(resourceUrl.toString())) {
            return null;
        }
        if (instances.containsKey(resourceUrl))
            return (ResourceConfig) instances.get(resourceUrl);
        ResourceConfig r = new ResourceConfig(resourceUrl);
        instances.put(resourceUrl, r);
        return r;
    }

    private synchronized void load() {
        this.properties.clear();
        InputStream in = null;
        try {
            if (this.sourceType == 2) {
                if ((this.resourceName == null)
                        || (this.resourceName.trim().length() == 0))
                    return;
                String resource;
                // Names ending in .properties are used as given, and names without any dot get
                // .properties appended ("jdbc" becomes "jdbc.properties"). Other dotted names such
                // as "config.ini" are used unchanged.
                if (this.resourceName.toLowerCase().endsWith(".properties")) {
                    resource = this.resourceName;
                } else {
                    if (this.resourceName.indexOf(".") == -1)
                        resource = this.resourceName + ".properties";
                    else
                        resource = this.resourceName;
                }
                this.log.debug("尝试从资源文件 [" + resource + "] 中获取配置信息");
                in = ResourceConfig.class.getClassLoader().getResourceAsStream(
                        resource);
            } else if (this.sourceType == 1) {
                this.log.debug("尝试从FILE [" + this.resourceFile.getAbsolutePath()
                        + "] 中获取配置信息");
                in = new FileInputStream(this.resourceFile);
            } else {
                if (this.sourceType != 0)
                    return;
                this.log.debug("尝试从URL [" + this.resourceUrl.toString()
                        + "] 中获取配置信息");
                in = this.resourceUrl.openConnection().getInputStream();
            }
            // If the classpath lookup found nothing, in is null and Properties.load throws, which
            // the catch below logs like any other load failure.
            this.properties.load(in);
            this.log.debug("获取配置成功,数量 [" + this.properties.size() + "]");
        } catch (Exception e) {
            this.log.error("装载配置失败", e);
        } finally {
            if (in != null)
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }

    public static void main(String[] args) {
        getInstance("jdbc.properties");
    }

    /**
     * Returns the live Properties object held by this instance, so changes made through it are
     * seen by every holder of the cached instance.
     */
    public final synchronized Properties getProperties() {
        return this.properties;
    }

    /**
     * Matches keys that start with the prefix plus a dot, so prefix "db" takes "db.url" but not
     * "dbx.url". Values come back in the Properties table's enumeration order, not file order.
     */
    public final synchronized String[] getValuesWithPrefix(String prefix) {
        Enumeration keys = this.properties.keys();
        List valueList = new ArrayList();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            if (key.startsWith(prefix + ".")) {
                valueList.add(this.properties.getProperty(key));
            }
        }
        return (String[]) valueList.toArray(new String[valueList.size()]);
    }

    public final synchronized ResourceConfig getSubConfig(String prefix) {
        // The blank name makes load return early, so the copy starts empty; it is not registered
        // in the instances cache.
        ResourceConfig r = new ResourceConfig("");
        Enumeration keys = this.properties.keys();
        loadingFlag.set(Boolean.FALSE);
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            if (key.startsWith(prefix + ".")) {
                // Strips the prefix and its dot, so "db.url" under prefix "db" is stored as "url".
                String simpleKey = key.substring((prefix + ".").length());
                r.properties.setProperty(simpleKey,
                        this.properties.getProperty(key));
            }
        }
        loadingFlag.set(null);
        return r;
    }
}
