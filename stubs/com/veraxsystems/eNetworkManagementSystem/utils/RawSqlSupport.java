// Stand-in of the core's annotation naming the databases a module's raw SQL supports (the core is a host).
package com.veraxsystems.eNetworkManagementSystem.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RawSqlSupport {
	boolean MySQL() default false;

	boolean Oracle() default false;

	boolean MSSQL() default false;
}
