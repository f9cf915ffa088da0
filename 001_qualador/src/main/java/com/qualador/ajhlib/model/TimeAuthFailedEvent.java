package com.qualador.ajhlib.model;

/**
 * Time auth failed event
 */

public class TimeAuthFailedEvent {
}
