// Stand-in for ksoap2's SoapObject: only the members this app calls, and a constructor and addProperty to fill one.
package org.ksoap2.serialization;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A SOAP element: its properties by name, in the order they were added.
 */
public class SoapObject {

    private final Map<String, Object> properties = new LinkedHashMap<String, Object>();

    /**
     * The element's namespace and name are not kept: nothing here reads them.
     */
    public SoapObject(String namespace, String name) {
    }

    public SoapObject addProperty(String name, Object value) {
        properties.put(name, value);
        return this;
    }

    public boolean hasProperty(String name) {
        return properties.containsKey(name);
    }

    /**
     * Gives null for a property it does not have.
     */
    public Object getProperty(String name) {
        return properties.get(name);
    }
}
