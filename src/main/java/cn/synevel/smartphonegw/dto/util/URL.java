/*
 * Kept at runtime and allowed only on types, so code can read value() from a DTO class by
 * reflection.
 */
package cn.synevel.smartphonegw.dto.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标明DTO中保存图片地址的属性名
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface URL {

	String value();
}
