// Stand-in for ksoap2's SoapPrimitive: only the members this app calls, and a constructor to make one.
package org.ksoap2.serialization;

/**
 * A simple SOAP value kept as its text; toString gives that text.
 */
public class SoapPrimitive {

    private final String value;

    /**
     * The value's namespace and type name are not kept: nothing here reads them.
     */
    public SoapPrimitive(String namespace, String name, String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
