package readers;

import java.security.SecureRandom;

/**
 * STAND-IN for the contactless chip of an {@link IdCard} (ISO 14443 type B), answering the
 * commands the phone's NFC and the readers send it:
 * REQB 05 00 00 (ATQB), ATTRIB 1D ... (08), serial number 00 36 00 00 08 (DN), GET CHALLENGE
 * 00 84 00 00 08, SELECT 00 A4 00 00 02 60 ID, READ BINARY 80 B0 offset(2) length; and in the
 * other readers' dialect SELECT 00 A4 00 00 02 01 01 (text) / 01 02 (photo), READ BINARY 00 B0
 * offset(2) length, or 00 B0 81/82 00 00 for the whole text / photo file.
 * Files: 02 card information (32 bytes), 11 security data (214), 12 text (256), 13 photo (1024);
 * 21 (fingerprints) is empty on these cards. Replies end with the status 90 00, 6A 82 for an
 * unknown file, 6B 00 for a read past its end, 6D 00 for an unknown command.
 */
public final class IdCardChip {
	private final IdCard card;
	private byte[] selected;
	private final SecureRandom random = new SecureRandom();

	public IdCardChip(IdCard card) {
		this.card = card;
	}

	public byte[] transceive(byte[] apdu) {
		if (apdu.length == 3 && apdu[0] == 0x05) {
			byte[] atqb = { 0x50, card.dn[4], card.dn[5], card.dn[6], card.dn[7], 0, 0, 0, 0, 0, (byte) 0x81, (byte) 0x81 };
			return atqb;
		}
		if (apdu.length == 9 && apdu[0] == 0x1D) {
			return new byte[] { 0x08 };
		}
		if (apdu.length < 4) {
			return sw(0x6D00);
		}
		int cla = apdu[0] & 0xFF;
		int ins = apdu[1] & 0xFF;
		if (cla == 0x00 && ins == 0x36) {
			return ok(card.dn, 0, card.dn.length);
		}
		if (cla == 0x00 && ins == 0x84 && apdu.length == 5) {
			byte[] challenge = new byte[apdu[4] & 0xFF];
			random.nextBytes(challenge);
			return ok(challenge, 0, challenge.length);
		}
		if (cla == 0x00 && ins == 0xA4 && apdu.length == 7 && apdu[5] == 0x60) {
			selected = file(apdu[6] & 0xFF);
			return sw(selected != null ? 0x9000 : 0x6A82);
		}
		if (cla == 0x00 && ins == 0xA4 && apdu.length == 7 && apdu[5] == 0x01) {
			selected = file(apdu[6] == 0x01 ? 0x12 : apdu[6] == 0x02 ? 0x13 : -1);
			return sw(selected != null ? 0x9000 : 0x6A82);
		}
		if (cla == 0x00 && ins == 0xB0 && apdu.length == 5 && (apdu[2] & 0x80) != 0) {
			byte[] whole = file(apdu[2] == (byte) 0x81 ? 0x12 : apdu[2] == (byte) 0x82 ? 0x13 : -1);
			return whole == null ? sw(0x6A82) : ok(whole, 0, whole.length);
		}
		if ((cla == 0x80 || cla == 0x00) && ins == 0xB0 && apdu.length == 5) {
			int offset = ((apdu[2] & 0xFF) << 8) | (apdu[3] & 0xFF);
			int length = apdu[4] & 0xFF;
			if (selected == null || offset + length > selected.length) {
				return sw(0x6B00);
			}
			return ok(selected, offset, length);
		}
		return sw(0x6D00);
	}

	private byte[] file(int id) {
		switch (id) {
		case 0x02:
			byte[] info = new byte[32];
			System.arraycopy(card.dn, 0, info, 0, 8);
			System.arraycopy(card.id.getBytes(), 0, info, 8, 18);
			return info;
		case 0x11:
			byte[] security = new byte[214];
			System.arraycopy(card.dn, 0, security, 0, 8);
			return security;
		case 0x12:
			return card.text;
		case 0x13:
			return card.photo;
		case 0x21:
			return new byte[1024];
		default:
			return null;
		}
	}

	private static byte[] ok(byte[] data, int offset, int length) {
		byte[] out = new byte[length + 2];
		System.arraycopy(data, offset, out, 0, length);
		out[length] = (byte) 0x90;
		return out;
	}

	private static byte[] sw(int sw) {
		return new byte[] { (byte) (sw >> 8), (byte) sw };
	}
}
