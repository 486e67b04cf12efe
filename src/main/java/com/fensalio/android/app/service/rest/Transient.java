/*
 * Marker annotation for fields only, retained at runtime so it can be read through reflection; it
 * declares no elements.
 */
package com.fensalio.android.app.service.rest;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Transient {
}
