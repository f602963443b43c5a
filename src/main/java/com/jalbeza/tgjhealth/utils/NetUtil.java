/*
 * An empty utility class with no members.
 */
package com.jalbeza.tgjhealth.utils;

public class NetUtil
{
}
