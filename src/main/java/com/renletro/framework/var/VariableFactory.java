/*
 * A singleton map from adapter name to VariableAdapter that resolves expressions of the form name
 * or name.path. The first segment is fetched from the named adapter, and any remainder is walked
 * with PropertyUtil. registerAdapter stores adapters through super.put, while a direct put only
 * logs a warning and stores nothing.
 */
package com.renletro.framework.var;

import com.renletro.foundation.utils.PropertyUtil;
import com.renletro.framework.core.BeanSample;
import com.renletro.framework.core.FrameworkLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VariableFactory extends HashMap {

	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static VariableFactory instance = new VariableFactory();
	
	public static VariableFactory getInstance() {
		return instance;
	}
	
	private VariableFactory() {
		
	}
	
	/**
	 * Splits at the first dot only: for ROOT.strs.1 the variable ROOT comes from the adapter and
	 * the path strs.1 goes to PropertyUtil. Any exception inside the try, including an unknown
	 * adapter name that leaves adapter null, is logged and null is returned.
	 */
	private Object resolveValue(String adapterName, String expr) {		
		VariableAdapter adapter = (VariableAdapter) this.get(adapterName);
		Object value = null;
		int index = expr.indexOf(".");
		try {
			if(index == -1) {
				value = adapter.getVariable(expr);
			} else {
				String varName = expr.substring(0, index);
				String path = expr.substring(index + 1);				
				Object var = adapter.getVariable(varName);				
				value = PropertyUtil.getByPath(var, path);
			}			
		} catch (Exception e) {
			FrameworkLog.error("获取变量失败", e);
		}
		return value;
	}
	
	/**
	 * Registers the adapters, places a sample bean and a map in VariableCache, then resolves them
	 * through the CACHE adapter. This includes paths that index into a list and an int array.
	 */
	public static void main(String[] args) {
		VariableAdapterRegistrar registrar = new VariableAdapterRegistrar();
		registrar.register();

		VariableCache.put("user", new BeanSample());

		System.out.println(VariableFactory.getInstance().resolveValue("CACHE", "user"));
		System.out.println(VariableFactory.getInstance().resolveValue("CACHE", "user.name"));

		Map data = new HashMap();
		List list = new ArrayList();
		list.add("hello");
		list.add("jdoe");
		data.put("strs", list);
		data.put("strs2", new int [] {1, 2, 3});
		VariableCache.put("ROOT", data);
		System.out.println(VariableFactory.getInstance().resolveValue("CACHE", "ROOT"));
		System.out.println(VariableFactory.getInstance().resolveValue("CACHE", "ROOT.strs"));
		System.out.println(VariableFactory.getInstance().resolveValue("CACHE", "ROOT.strs.1"));
		System.out.println(VariableFactory.getInstance().resolveValue("CACHE", "ROOT.strs2"));
		System.out.println(VariableFactory.getInstance().resolveValue("CACHE", "ROOT.strs2.2"));
	}

	/**
	 * Keyed by the adapter's own name, so a later adapter with the same name replaces the earlier
	 * one. Being final, it cannot be redirected to the overridden put.
	 */
	public final void registerAdapter(VariableAdapter adapter) {
		super.put(adapter.getName(), adapter);
	}

	@Override
	public Object put(Object key, Object value) {
		FrameworkLog.warn("请使用registerAdapter方法进行注册变量适配器");
		return null;
	}

}
