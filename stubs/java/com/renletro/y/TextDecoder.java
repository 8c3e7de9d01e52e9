/*
 * Stand-in for the Sunrise SDK's resident ID-card text decoder (not served by any registry),
 * written from CardReaderDriver: the 256-byte UCS-2LE text block of a resident card, field by
 * field, under the keys the driver reads.
 */
package com.renletro.y;

import com.evberia.custinforegist.CommonUtils;
import com.renletro.icardreader.model.IdentityCardZ;

import java.util.HashMap;
import java.util.Map;

public final class TextDecoder {
    private TextDecoder() {
    }

    public static Map decode(byte[] text) {
        Map map = new HashMap();
        map.put("ID_NAME", IdentityCardZ.readField(text, 0, 30));
        map.put("ID_GENDER_NAME", IdentityCardZ.genderName(IdentityCardZ.readField(text, 30, 2)));
        String nation = IdentityCardZ.readField(text, 32, 4);
        try {
            nation = CommonUtils.nationName(Integer.parseInt(nation));
        } catch (NumberFormatException e) {
            // not a code: keep the text
        }
        map.put("ID_NATION_NAME", nation);
        map.put("ID_BIRTHDAY", IdentityCardZ.readField(text, 36, 16));
        map.put("ID_ADDRESS", IdentityCardZ.readField(text, 52, 70));
        map.put("ID_NUMBER", IdentityCardZ.readField(text, 122, 36));
        map.put("ID_ASSIGN_ORG", IdentityCardZ.readField(text, 158, 30));
        map.put("ID_VALID_FROM", IdentityCardZ.readField(text, 188, 16));
        map.put("ID_VALID_TO", IdentityCardZ.readField(text, 204, 16));
        return map;
    }
}
