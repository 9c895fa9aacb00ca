package com.dortanor.weather.models;

/**
 * Field type of the responses' coord; nothing reads it.
 */
public class CoordBean {
}
