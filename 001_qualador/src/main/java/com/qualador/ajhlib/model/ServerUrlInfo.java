package com.qualador.ajhlib.model;

import java.io.Serializable;

/**
 * One server URL entry of a ServerConfig. The app reads no member of it.
 */
public class ServerUrlInfo implements Serializable {
}
