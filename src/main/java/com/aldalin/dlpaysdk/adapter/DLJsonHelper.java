/*
 * Converts between objects and flat string maps or JSON text by reflecting over getter and setter
 * names. toMap(Object) calls each declared getX method and stores the result's toString under the
 * key x with its first letter lowercased, using "" for null, and toJSON wraps that map in a
 * JSONObject. toMap(String) flattens a JSON object's top-level keys into string values, and
 * toJavaBean feeds those values to the matching declared setX methods of an ApiPayment by the same
 * key rule.
 */
package com.aldalin.dlpaysdk.adapter;

import com.aldalin.dlpaysdk.dao.ApiPayment;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DLJsonHelper {
	/**
	 * 实体对象转成json
	 * 
	 * @param obj
	 * @return json
	 */
	@SuppressWarnings("rawtypes")
	public static String toJSON(Object obj) {
		// Every value becomes a string, so a getter returning the number 5 produces "5" in the
		// JSON rather than 5.
		return new JSONObject(toMap(obj)).toString();
	}

	/**
	 * 将json转成对象
	 * 
	 * @param model
	 * @param json
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	public static ApiPayment toJavaBean(ApiPayment model, String json) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(json);

			// The text is parsed here and again inside toMap(String); malformed JSON or any other
			// exception is printed and the method returns null.
			return (ApiPayment) toJavaBean(model, toMap(jsonObject.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@SuppressWarnings("rawtypes")
	public static java.lang.Object toJavaBean(ApiPayment model,
			java.util.Map rsmap) {
		String str, attr, methodName;
		// getDeclaredMethods lists only methods declared on the model's own class, so inherited
		// setters are never called.
		java.lang.reflect.Method[] methods = model.getClass()
				.getDeclaredMethods();
		for (java.lang.reflect.Method m : methods) {
			try {
				methodName = m.getName();
				if (!methodName.startsWith("set"))
					continue;
				str = methodName.substring(methodName.indexOf("set") + 3);
				// Only the first letter is lowercased, so setOrderNo maps to the key "orderNo".
				attr = str.toLowerCase().charAt(0) + str.substring(1);
				// A missing key passes null, and a setter whose parameter type does not accept the
				// value throws; that failure is swallowed and the property is left unchanged.
				m.invoke(model, rsmap.get(attr));
			} catch (Exception ex) {
			}
		}
		return model;
	}

	@SuppressWarnings({ "unused", "rawtypes", "unchecked" })
	public static java.util.Map toMap(java.lang.Object model) {
		java.lang.Object res;
		Map resultMap = new HashMap();
		String str, attr, methodName;
		java.lang.reflect.Method[] methods = model.getClass()
				.getDeclaredMethods();
		for (java.lang.reflect.Method m : methods) {
			try {
				methodName = m.getName();
				if (!methodName.startsWith("get"))
					continue;
				str = methodName.substring(methodName.indexOf("get") + 3);
				attr = str.toLowerCase().charAt(0) + str.substring(1);
				// A getX method that needs arguments throws here; the exception is printed and
				// that property is left out of the map.
				res = m.invoke(model);
				if (res == null)
					resultMap.put(attr, "");
				else
					resultMap.put(attr, res.toString());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		return resultMap;
	}

	public static Map toMap(String json) throws JSONException {
		JSONObject jsonObject = new JSONObject(json);
		Iterator iterator = jsonObject.keys();
		String key = null;
		String value = null;
		Map valueMap = new HashMap();
		while (iterator.hasNext()) {
			key = (String) iterator.next();
			// getString is called on every key, so the resulting map holds strings only, with
			// nested objects kept as their JSON text.
			value = jsonObject.getString(key);
			valueMap.put(key, value);
		}
		return valueMap;
	}

}
