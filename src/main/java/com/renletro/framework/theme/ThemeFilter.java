/*
 * Servlet filter that serves a themed copy of a page, script or style when such a file exists.
 * init reads the theme root and default theme from framework configuration, loads the page and
 * script whitelists from themes.properties and takes the first welcome file. doFilter strips the
 * context path from the request URI, maps the rest to a file under the current theme's directory,
 * and forwards there if that file exists; otherwise it passes the request down the chain. The root
 * dir and default theme are static, so the last init sets them for every instance, and doFilter
 * relies on init having run.
 */
package com.renletro.framework.theme;

import com.renletro.foundation.utils.ResourceConfig;
import com.renletro.foundation.utils.StringUtil;
import com.renletro.framework.core.FrameworkConfig;
import com.renletro.framework.core.RequestContext;
import com.renletro.framework.webinfo.WebInfo;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.LogFactory;

public class ThemeFilter implements Filter {
	/**
	 * Filled in init from default-theme, defaulting to default.
	 */
	private static String defaultTheme;  // 默认的主题名称
	
	private static String themeRootDir;   // 主题文件所在的根目录，相对于WEB根目录
	
	private String themeDir;   // 主题文件所在的根目录，绝对目录。初始化时根据themeRootDir换算出来
	
	private String welcomeFile; // 默认欢迎文件，如index.html
	
	private Set pageWhitelist;  // 记录了需要拦截替换的页面路径，绝对路径
	
	private Set scriptWhitelist;  // 记录了需要拦截替换的脚本、样式文件路径，绝对路径
	
	public static void main(String[] args) {
		String url = "/frame";
		String pattern = "/frame";
		int index = pattern.indexOf(pattern);
		if (index != -1) {
			url = url.substring(index, url.length());
		}
		System.out.println(url);
	}
	
	/**
	 * Reads the theme set on the current request under _sr_frame_theme_. A missing or empty value
	 * falls back to defaultTheme.
	 */
	private static String currentTheme() {
		HttpServletRequest request = RequestContext.getRequest();
		String theme = (String)request.getAttribute("_sr_frame_theme_");
		if (StringUtil.isEmpty(theme)) {
			return ThemeFilter.defaultTheme;
		} else {
			return theme;
		}
	}
		
	/**
	 * The sets are created here so that init only has to add to them.
	 */
	public ThemeFilter() {
		LogFactory.getLog(getClass());
		this.pageWhitelist = new HashSet();
		this.scriptWhitelist = new HashSet();
	}

	public void destroy() {

	}

	public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain) throws IOException, ServletException {
		HttpServletRequest request = (HttpServletRequest)req;
		String url = request.getRequestURI();
		String pattern = request.getContextPath();
		// URL被context分割成两段
		int index = url.indexOf(pattern);
		// Example: URI /app/themes/x/a.css with context /app becomes /themes/x/a.css. With an
		// empty context path, indexOf returns 0 and the URI is kept as is.
		if (index != -1) {
			url = url.substring(index + pattern.length(), url.length());
		}
		String targetUrl = null;  //需要被转发到的URL
		if (url.indexOf(ThemeFilter.themeRootDir) == 0) {  // 如果原IRUL是/themes/xxx，则给予默认的跳转
			int slashIndex = url.indexOf("/", ThemeFilter.themeRootDir.length());
			if (slashIndex != -1) {
				String subPath = url.substring(slashIndex, url.length());
				File themeFile = new File(this.themeDir, ThemeFilter.currentTheme() + subPath);
				if (themeFile.exists()) {
					targetUrl = url.substring(0, ThemeFilter.themeRootDir.length()) + ThemeFilter.currentTheme() + subPath;
				}
			}
		} else if ((url.length() != 0 && !"/".equals(url)) || !this.pageWhitelist.contains(this.welcomeFile)) {
			if (this.pageWhitelist.contains(url)) {  // 如果页面在需要拦截替换的列表中，到themes文件下对应的页面去查找，如果存在，则给予跳转
				File themeFile = new File(this.themeDir, ThemeFilter.currentTheme() + url);
				if (themeFile.exists()) {
					targetUrl = ThemeFilter.themeRootDir + ThemeFilter.currentTheme() + url;
				}
			} else if (this.scriptWhitelist.contains(url)) {  // 如果脚本、样式在需要拦截替换的列表中，到themes文件下对应的页面去查找，如果存在，则给予跳转
				File themeFile = new File(this.themeDir, ThemeFilter.currentTheme() + url);
				if (themeFile.exists()) {
					targetUrl = ThemeFilter.themeRootDir + ThemeFilter.currentTheme() + url;
				}
			} 
		} else {  // 欢迎文件处于需要拦截替换的列表中，到themes文件下查找，如果存在，进行跳转
			File themeFile = new File(this.themeDir, ThemeFilter.currentTheme() + this.welcomeFile);
			if (themeFile.exists()) {
				targetUrl = ThemeFilter.themeRootDir + ThemeFilter.currentTheme() + this.welcomeFile;
			}
		}
		
		// A forward ends this filter's handling and skips the rest of the chain. With no themed
		// file found, the request continues unchanged.
		if (!StringUtil.isEmpty(targetUrl)) {
			RequestDispatcher requestDispatcher = req.getRequestDispatcher(targetUrl);
			requestDispatcher.forward(req, resp);
		} else {
			chain.doFilter(req, resp);
		}
	}

	public void init(FilterConfig config) {
		FrameworkConfig frameworkConfig = FrameworkConfig.getInstance();
		ThemeFilter.themeRootDir = frameworkConfig.getValue("theme-root-dir", "/themes/");
		// Normalising keeps both the prefix test and the string joins in doFilter consistent. For
		// example, a configured value themes becomes /themes/.
		if (!ThemeFilter.themeRootDir.startsWith("/")) {
			ThemeFilter.themeRootDir = "/" + ThemeFilter.themeRootDir;
		}
		if (!ThemeFilter.themeRootDir.endsWith("/")) {
			ThemeFilter.themeRootDir = ThemeFilter.themeRootDir + "/";
		}
		ThemeFilter.defaultTheme = frameworkConfig.getValue("default-theme", "default");
		
		// This path is fixed at /themes/themes.properties, whatever theme-root-dir is set to.
		File themeConfigFile = new File(
				config.getServletContext().getRealPath("/themes/themes.properties")
				);  // 读取主题配置信息
		ResourceConfig themeConfig = ResourceConfig.getInstance(themeConfigFile);
		
		// Values are compared in doFilter against context-relative URLs such as /index.html, so
		// entries have to be written in that form.
		this.pageWhitelist.addAll(Arrays.asList(themeConfig.getValuesWithPrefix("page")));  // 需要拦截替换的页面
		
		this.scriptWhitelist.addAll(Arrays.asList(themeConfig.getValuesWithPrefix("script")));  // 需要拦截替换的脚本、样式

		this.themeDir = config.getServletContext().getRealPath(ThemeFilter.themeRootDir);  // 主题文件所在的根目录，绝对目录

		// 默认欢迎文件，如index.html
		List welcomeFileList = WebInfo.get().getWelcomeFileList();
		// Only the first welcome file counts. With none, the empty string is used, and the root
		// branch in doFilter then looks up the empty string in the page whitelist.
		if (welcomeFileList != null && welcomeFileList.size() > 0) {
			this.welcomeFile = (String)welcomeFileList.get(0);
		} else {
			this.welcomeFile = "";
		}
	}

}
