package com.lorronia.permissionmanager.datalayers.model;

/**
 * The data part of a consent answer; nothing in the app reads its fields.
 */
public class Data {
}
