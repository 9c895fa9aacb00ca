package com.dortanor.weather.models;

/**
 * Field type of the forecast's city; nothing reads it.
 */
public class CityBean {
}
