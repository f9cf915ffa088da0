// Stand-in for the Rocoo hot-patch marker class Hack: only its class literal is referenced.
package com.dodola.rocoo;

public class Hack {
}
