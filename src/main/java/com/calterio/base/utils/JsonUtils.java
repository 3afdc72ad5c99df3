package com.calterio.base.utils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class JsonUtils {
	/**
	 * 通过对象声明的属性及其public的get方法生成JSONObject。
	 * 
	 * @param t : 要获得JSON格式的对象
	 * @param fields ： 属性数组
	 * @param used : true 访问属性数组fields中的字段，
	 *                  false 访问所有的字段
	 * @return 对象指定JSONObject对象
	 * 
	 * 使用例子：
	 *        
	 *    Student student = new Student();
	 *    String[] fields = {"addres"};
	 *    JSONObject jsonObject = JsonUtils.ObjectToJSON(student, fields, true );
	 */
	public static <T> JSONObject ObjectToJSON(T t,String[] fields,boolean used) {
		JSONObject jsonObject;
		// Only fields declared on the object's own class are used; inherited fields are skipped.
		Field[] declaredFields = t.getClass().getDeclaredFields();
		jsonObject = new JSONObject();
		for (Field field : declaredFields) {
			String name = field.getName();

			if (used) {
				// Fields listed in the array but not declared on the class are silently ignored.
				for (String arrayField : fields) {
					try {
						// Comparing with used, which is true in this branch, keeps only names that
						// match an entry in fields.
						if (name.equals(arrayField) == used)
							jsonObject.put(field.getName(), invoke(name, t));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				try {
					jsonObject.put(field.getName(), invoke(name, t));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return jsonObject;
	}

	/**
	 * 
	 * @param name  : 属性名，属性必须有get方法
	 * @param t   : T 类型
	 * @return 相应属性的值
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 * @throws NoSuchMethodException
	 */
	private static <T> Object invoke(String name, T t)
			throws IllegalArgumentException, IllegalAccessException,
			InvocationTargetException, NoSuchMethodException {
		// Example: field "name" looks up a public "getName" method; a field without one throws and
		// is skipped with a printed trace.
		String property = "get" + name.substring(0, 1).toUpperCase()
				+ name.substring(1);
		Method method = t.getClass().getMethod(property);
		return method.invoke(t);
	}

}
