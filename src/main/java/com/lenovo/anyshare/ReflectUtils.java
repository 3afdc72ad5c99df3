/*
 * Reads, writes and invokes members by reflection, opening access for a single call only. Lookups
 * use getDeclaredField and getDeclaredMethod on the runtime class, so only members declared on
 * that exact class are found, never inherited ones. Each call saves the member's accessible flag
 * and restores it in finally, even when the access throws. getFieldQuietly wraps getField for
 * callers that prefer null to checked exceptions.
 */
package com.lenovo.anyshare;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 反射获取变量、方法、设置变量值工具方法，用户不要广泛使用，尽量少用
 */
public final class ReflectUtils
{

    public static Object getField(Object obj, String fieldName) throws 
            IllegalAccessException, NoSuchFieldException
    {
        Preconditions.checkNotNull(obj);
        Preconditions.checkNotEmpty(fieldName);
        Field field = obj.getClass().getDeclaredField(fieldName);
        boolean flag = field.isAccessible();
        Object obj1;
        try
        {
            if(!flag)
                field.setAccessible(true);
            obj1 = field.get(obj);
        }
        finally
        {
            field.setAccessible(flag);
        }
        return obj1;
    }

    public static Object invokeMethod(Object obj, String methodName, Class aclass[], Object aobj[]) 
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException
    {
        Preconditions.checkNotNull(obj);
        Preconditions.checkNotEmpty(methodName);
        // aclass must list the exact parameter types; exceptions thrown by the target method come
        // back wrapped in InvocationTargetException.
        Method method = obj.getClass().getDeclaredMethod(methodName, aclass);
        boolean flag = method.isAccessible();
        Object obj1;
        try
        {
            if( !flag)
                method.setAccessible(true);
            obj1 = method.invoke(obj, aobj);
        }
        finally
        {
            method.setAccessible(flag);
        }
        return obj1;
    }

    public static boolean setField(Object obj, String fieldName, Object fieldValue) throws 
            IllegalAccessException, NoSuchFieldException
    {
        Preconditions.checkNotNull(obj);
        Preconditions.checkNotEmpty(fieldName);
        Field field = obj.getClass().getDeclaredField(fieldName);
        boolean flag = field.isAccessible();
        try
        {
            if( !flag)
                field.setAccessible(true);
            field.set(obj, fieldValue);
        }
        finally
        {
            field.setAccessible(flag);
        }
        // Always true; any failure surfaces as an exception instead.
        return true;
    }

    public static Object getFieldQuietly(Object obj, String fieldName)
    {
        // These checks run outside the try below, so whatever they throw is not swallowed.
        Preconditions.checkNotNull(obj);
        Preconditions.checkNotEmpty(fieldName);
        Object obj1 = null;
        Object obj2;
        try
        {
            obj1 = getField(obj, fieldName);
        }
        catch(Exception exception)
        {
            Logger.error("BeanUtils", exception);        
        }
        obj2 = obj1;
        // Null means either that the lookup failed and was logged or that the field holds null;
        // callers cannot tell these apart.
        return obj2;
    }


}
