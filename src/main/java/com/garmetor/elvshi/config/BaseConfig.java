/*
 * Empty base class that ApiConfig extends; it declares no members.
 */
package com.garmetor.elvshi.config;

public class BaseConfig {

}
