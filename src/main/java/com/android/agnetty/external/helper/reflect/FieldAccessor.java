package com.android.agnetty.external.helper.reflect;

import java.lang.reflect.Field;

/**
 * Reads and writes a possibly private field by name. The lookup runs lazily once and walks up the
 * superclass chain.
 */
public class FieldAccessor<T> {
	
	private boolean initialized;
	private Object target;
	private String fieldName;
	private Field field;

	public FieldAccessor(Object obj, String fieldName) {
		if (obj == null)throw new IllegalArgumentException("obj cannot be null");
		this.target = obj;
		this.fieldName = fieldName;
	}

	private void resolveField() {
		// The flag is set before searching, so a failed lookup is never retried. Later calls just
		// see field == null.
		if (initialized) return;
		initialized = true;
		Class<?> cls = target.getClass();
		do {
			try {
				Field filed = cls.getDeclaredField(fieldName);
				filed.setAccessible(true);// 设置访问权限
				field = filed;
				// The first match wins, so a subclass field hides a superclass field with the same
				// name.
				break;
			} catch (Exception e) {
			} finally {
				cls = cls.getSuperclass();
			}
		} while (cls != null);
	}

	public T get() throws IllegalAccessException, NoSuchFieldException {
		resolveField();
		// Covers both a field that was never found and any lookup error that was swallowed above.
		if (field == null)throw new NoSuchFieldException();
		try {
			@SuppressWarnings("unchecked")
			T t = (T) field.get(target);
			return t;
		} catch (ClassCastException e) {
			throw new IllegalArgumentException("unable to cast object");
		}
	}

	public void set(T value) throws IllegalAccessException, NoSuchFieldException {
		resolveField();
		if (field == null)throw new NoSuchFieldException();
		field.set(target, value);
	}

}
