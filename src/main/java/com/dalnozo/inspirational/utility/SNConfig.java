/*
 * Global flags shared through static fields; both are false until some code sets them.
 */
package com.dalnozo.inspirational.utility;

public class SNConfig {
    public static boolean islive, islocal;
}
