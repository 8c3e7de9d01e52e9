/*
 * Keeps data source mappings in static maps and looks them up by source name. load parses an XML
 * file with SAX into the global map through one shared handler. getMapping first checks a map held
 * for the current request's scope and otherwise falls back to the global map.
 */
package com.renletro.framework.core;

import com.renletro.foundation.utils.StringHashMap;
import com.renletro.foundation.utils.StringUtil;
import com.renletro.foundation.utils.ToString;

import registry.MappingRegistry;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class DataSourceMappingConfig {
	private final static Object lock = new Object();

	private static Map mappings=new StringHashMap();

	private static Map scopedMappings=new StringHashMap();

	private static MappingRegistry sharedConfig = null;
	private static MappingConfigHandler mappingHandler=new MappingConfigHandler(mappings);
	public DataSourceMappingConfig() {
	}

	public static DataSourceMapping getMapping(String serviceName,String sourceName){
		Map ms=null;
		String scopeName=null;
		String scope=null;
		if(StringUtil.isEmpty(scope)){
			scopeName=RequestContext.getScopeName();
		}
		// A mapping in the scope's own map wins over a global one with the same source name. If
		// the scope has no map, or its map lacks the name, the global map answers, which gives
		// null when neither holds it.
		ms=(Map) scopedMappings.get(scopeName);
		if(ms!=null && ms.containsKey(sourceName))
			return (DataSourceMapping) ms.get(sourceName);
		return  (DataSourceMapping)mappings.get(sourceName);
	}

	/**
	 * Returns without error when the file is missing or is not a regular file. The lock stops two
	 * loads from driving the single shared handler at once, since that handler writes into the
	 * global map.
	 */
	public static void load(File file) throws IOException, ParserConfigurationException, SAXException{
		synchronized (lock) {
			if(file==null || !file.exists() || !file.isFile())
				 return;

			SAXParserFactory factory = SAXParserFactory.newInstance();
			// External general and parameter entities are switched off, so the parser does not
			// fetch outside content named in the XML.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser saxParser = factory.newSAXParser();

			// The handler was built over the global mappings map, so entries parsed from each
			// loaded file land in that one map.
			saxParser.parse(file,mappingHandler);
		}
	}

	/**
	 * Loads a single mapping file and prints the mapping stored under one source name, reading the
	 * global map directly rather than through getMapping.
	 */
	public static void main(String[] args) throws IOException, ParserConfigurationException, SAXException {
		File sfile=new File("E:/Work/ExampleCo/Project/Property/Main/WebContent/WEB-INF/mappings/service/sms","M_SMS.xml");
		load(sfile);
		DataSourceMapping dsm=null;
		dsm=(DataSourceMapping) mappings.get("DS_SMS_UP");

		System.out.println(ToString.describe(dsm));


	}


}
