package com.dravilia.data.model;

/**
 * Empty type with no fields, methods or constructor beyond the default.
 */
public class NotificationItem {
}
