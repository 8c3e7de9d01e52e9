/*
 * Maps each scan rule key to three parallel attributes, a one-letter code, an integer type and a
 * config file name, held in three static HashMaps filled once by the static initializer when the
 * class loads. Each key is written into all three maps together, so the maps share one key set as
 * long as entries are added in triples. Several keys share a code, type and file; for example
 * "scan.bcr.ch" and "com.yunmai.bcr.NetDragon" both map to "E", 2 and "bcr.cfg". checkScanRule
 * reads a given key from the code map and the type map.
 */
package com.evberia.custinforegist.api;

import java.util.HashMap;

/**
 * 扫描识别规则注册表
 */
public final class ScanRuleRegistry {
	
    /**
     * Rule key to one-letter code string. The map is raw, so values come back as Object.
     */
    private static HashMap ruleCodeByRule;

    /**
     * Rule key to Integer type. Readers must cast and unbox what they get back.
     */
    private static HashMap ruleTypeByRule;

    /**
     * Rule key to config file name.
     */
    private static HashMap configFileByRule;

    static {
    	ruleCodeByRule = new HashMap();
        ruleTypeByRule = new HashMap();
        configFileByRule = new HashMap();
        
        ruleTypeByRule.put("scan.bcr.ch", Integer.valueOf(2));
        ruleCodeByRule.put("scan.bcr.ch", "E");
        configFileByRule.put("scan.bcr.ch", "bcr.cfg");

        ruleTypeByRule.put("scan.bcr.eu", Integer.valueOf(3));
        ruleCodeByRule.put("scan.bcr.eu", "F");
        configFileByRule.put("scan.bcr.eu", "bcr-eu.cfg");

        ruleTypeByRule.put("scan.bcr.rs", Integer.valueOf(11));
        ruleCodeByRule.put("scan.bcr.rs", "G");
        configFileByRule.put("scan.bcr.rs", "bcr-rs.cfg");

        ruleTypeByRule.put("scan.bcr.jp", Integer.valueOf(12));
        ruleCodeByRule.put("scan.bcr.jp", "H");
        configFileByRule.put("scan.bcr.jp", "bcr-jp.cfg");
        
        ruleTypeByRule.put("scan.bcr.online", Integer.valueOf(2));
        ruleCodeByRule.put("scan.bcr.online", "E");
        configFileByRule.put("scan.bcr.online", "bcr-online.cfg");
        
        ruleTypeByRule.put("com.yunmai.bcr.NetDragon", Integer.valueOf(2));
        ruleCodeByRule.put("com.yunmai.bcr.NetDragon", "E");
        configFileByRule.put("com.yunmai.bcr.NetDragon", "bcr.cfg");
        
        ruleTypeByRule.put("com.yunmai.bcr.ginwave", Integer.valueOf(2));
        ruleCodeByRule.put("com.yunmai.bcr.ginwave", "E");
        configFileByRule.put("com.yunmai.bcr.ginwave", "bcr-ginwave.cfg");

        ruleTypeByRule.put("hotcard.net", Integer.valueOf(5));
        ruleCodeByRule.put("hotcard.net", "L");
        configFileByRule.put("hotcard.net", "ocr-net.cfg");        

        ruleTypeByRule.put("hotcard.net.regged", Integer.valueOf(5));
        ruleCodeByRule.put("hotcard.net.regged", "L");
        configFileByRule.put("hotcard.net.regged", "ocr-net.cfg");        
        
        ruleTypeByRule.put("hotcard.net.eu", Integer.valueOf(16));
        ruleCodeByRule.put("hotcard.net.eu", "N");
        configFileByRule.put("hotcard.net.eu", "ocr-net-eu.cfg");        
        
        ruleTypeByRule.put("hotcard.doc.reader", Integer.valueOf(8));
        ruleCodeByRule.put("hotcard.doc.reader", "R");
        configFileByRule.put("hotcard.doc.reader", "ocr-r.cfg");

        ruleTypeByRule.put("hotcard.doc.reader.regged", Integer.valueOf(8));
        ruleCodeByRule.put("hotcard.doc.reader.regged", "R");
        configFileByRule.put("hotcard.doc.reader.regged", "ocr-r.cfg");
        
        ruleTypeByRule.put("hotcard.net.eu", Integer.valueOf(14));
        ruleCodeByRule.put("hotcard.net.eu", "S");
        configFileByRule.put("hotcard.net.eu", "ocr-r-eu.cfg");
        
        ruleTypeByRule.put("scan.bidc", Integer.valueOf(21));
        ruleCodeByRule.put("scan.bidc", "X");
        configFileByRule.put("scan.bidc", "bidc.cfg");     
        
        ruleTypeByRule.put("hotcard.plate.number", Integer.valueOf(20)); //车牌OCR
        ruleCodeByRule.put("hotcard.plate.number", "W");
        configFileByRule.put("hotcard.plate.number", "plate-number.cfg");        
    }

    /**
     * Looks up s in the code map and then in the type map. A key that is not registered finds
     * nothing in either, so neither branch runs and the method returns with no effect.
     */
    public static void checkScanRule(String s)
    {
        if (ruleCodeByRule.get(s) != null)
        {
            ruleCodeByRule.get(s);
        }
        // The null check has to come before the cast and intValue. Unboxing the null that get
        // returns for an unknown key would throw NullPointerException.
        if (ruleTypeByRule.get(s) != null)
        {
            ((Integer)ruleTypeByRule.get(s)).intValue();
        }
    }
}
