package ralvetec.app.utils.tentacle;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Splits a BLE scan record into its AD structures (length byte, type byte, data). Keys are the
 * type as two upper-case hex digits, e.g. "FF" for manufacturer specific data.
 */
public class AdvertisementParser {
    static final String TYPE_SERVICE_DATA_16 = "16";
    static final String TYPE_MANUFACTURER_SPECIFIC_DATA = "FF";

    public static HashMap<String, byte[]> parseAdvertisementBytes(byte[] scanRecord) {
        HashMap<String, byte[]> elements = new HashMap<>();
        if (scanRecord == null) return elements;
        int index = 0;
        while (index < scanRecord.length) {
            int length = scanRecord[index] & 0xFF;
            // A zero length marks the end of the significant part; the rest is padding.
            if (length == 0 || index + 1 + length > scanRecord.length) break;
            String type = String.format("%02X", scanRecord[index + 1] & 0xFF);
            elements.put(type, Arrays.copyOfRange(scanRecord, index + 2, index + 1 + length));
            index += 1 + length;
        }
        return elements;
    }

    public static byte[] getManufacturerSpecificData(HashMap<String, byte[]> elements) {
        byte[] data = elements.get(TYPE_MANUFACTURER_SPECIFIC_DATA);
        return data != null ? data : new byte[0];
    }

    public static byte[] getServiceData(HashMap<String, byte[]> elements) {
        byte[] data = elements.get(TYPE_SERVICE_DATA_16);
        return data != null ? data : new byte[0];
    }
}
