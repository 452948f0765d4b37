/*
 * Builds a REEnrolmentTrans from a hand-made ksoap2 SoapObject and reads it back through the
 * indexed property interface. The test checks the index order of the properties and that each is
 * typed as a string. It then writes values back by index, as a ksoap2 service would, and reads
 * them again.
 */
package cc.evvonix.lifecell.android.domain;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

/** J39: a REEnrolmentTrans built from a SOAP answer and read back through its KvmSerializable properties. */
public class REEnrolmentTransTest {

    @Test
    public void builtFromASoapObjectItGivesBackItsTextPropertiesByIndex() {
        // One value is a SoapPrimitive and one a plain string, and both come back as text; the
        // nested SoapObject does not.
        SoapObject answer = new SoapObject("urn:babyshield", "reEnrolmentTrans")
                .addProperty("lastModifiedDate", new SoapPrimitive("urn:babyshield", "string", "2024-03-05 10:15:00"))
                .addProperty("transNotes", "Kit handed over at the hospital")
                .addProperty("transStatusDesc", new SoapObject("urn:babyshield", "status")); // not text: left out
        REEnrolmentTrans trans = new REEnrolmentTrans(answer); // no username in the answer

        List<String> names = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        for (int i = 0; i < trans.getPropertyCount(); i++) {
            PropertyInfo info = new PropertyInfo();
            trans.getPropertyInfo(i, new Hashtable(), info);
            assertEquals(PropertyInfo.STRING_CLASS, info.type);
            names.add(info.name);
            values.add(trans.getProperty(i));
        }
        // Four properties in a fixed order; username sits at index 3 even though the answer lacked
        // it.
        assertEquals(Arrays.asList("lastModifiedDate", "transNotes", "transStatusDesc", "username"), names);
        // A missing entry and a non-text entry both read as null.
        assertEquals(Arrays.asList("2024-03-05 10:15:00", "Kit handed over at the hospital", null, null), values);

        // filled through the interface, as a ksoap2 service fills it, by the same indexes
        trans.setProperty(2, new SoapPrimitive("urn:babyshield", "string", "Completed"));
        trans.setProperty(3, "center.head");
        assertEquals(Arrays.asList("Kit handed over at the hospital", "Completed", "center.head"),
                Arrays.asList(trans.getProperty(1), trans.getProperty(2), trans.getProperty(3)));
    }
}
