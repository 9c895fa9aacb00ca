package com.dortanor.weather.models;

/**
 * Field type of the responses' clouds; nothing reads it.
 */
public class CloudsBean {
}
