/*
 * Declares an empty public class with no fields or methods.
 */
package com.synetro.adapter;

public class PointAdapter {}
