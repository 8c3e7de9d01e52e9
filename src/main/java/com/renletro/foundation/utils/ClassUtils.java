/*
 * Instantiates a class by name, resolving module URLs through ModuleJavaClassLoader and other
 * names through Class.forName, using either the no-arg constructor or a public constructor
 * matching given parameter types. Lookup and instantiation failures are rethrown as Exceptions
 * with a message, unchecked for callers through @SneakyThrows.
 */
package com.renletro.foundation.utils;

import com.renletro.foundation.dbutil.proxy.ConnectionProxy;
import com.renletro.framework.module.res.java.ModuleJavaClassLoader;
import com.renletro.framework.module.runtime.ModuleURL;

import java.lang.reflect.Constructor;
import java.sql.Connection;

import javax.swing.JButton;
import javax.swing.JComponent;

import lombok.SneakyThrows;

public class ClassUtils {
	private static Class loadClass(String className) throws Throwable {
		ModuleURL url = new ModuleURL(className);
		return url.isModuleUrl() ? 
			ModuleJavaClassLoader.load(url) : Class.forName(className);
	}
	
	@SneakyThrows
	private static Object newInstance2(final String className, final Class[] paramTypes, final Object...args) {
		try {
			Class clazz = loadClass(className);
			// getConstructor finds only public constructors; a missing match or a throwing
			// constructor surfaces as the reflective exception itself, since only three exception
			// types are translated.
			Constructor constructor = clazz.getConstructor(paramTypes);
			return constructor.newInstance(args);
		} catch (ClassNotFoundException e) {
			throw new Exception("类 [" + className + "] 不存在");
		}catch (IllegalAccessException e) {
			throw new Exception("实例化失败，请确认类 [" + className + "] 存在一个public并且参数为空的构造方法");
		}catch (InstantiationException e) {
			throw new Exception("实例化失败，请确认类 [" + className + "] 存在一个public并且参数为空的构造方法");
		}
	}

	@SneakyThrows
	private static Object newInstanceOf(final String className) {
		try {
			return loadClass(className.trim()).newInstance();
		} catch (ClassNotFoundException e) {
			throw new Exception("类 [" + className + "] 不存在");
		}catch (IllegalAccessException e) {
			throw new Exception("实例化失败，请确认类 [" + className + "] 存在一个public并且参数为空的构造方法");
		}catch (InstantiationException e) {
			throw new Exception("实例化失败，请确认类 [" + className + "] 存在一个public并且参数为空的构造方法");
		}
	}
	
	public static void main(String[] args) {
		JComponent component = (JComponent) newInstanceOf(JButton.class.getName());
		System.out.println(component.getClass().getName());
		// The argument is wrapped in an Object array so the constructor receives one null
		// Connection instead of a null argument array.
		ConnectionProxy con = (ConnectionProxy) newInstance2(
				ConnectionProxy.class.getName(), new Class[]{Connection.class}, new Object[]{null});
		System.out.println(con.getClass().getName());
	}
}
