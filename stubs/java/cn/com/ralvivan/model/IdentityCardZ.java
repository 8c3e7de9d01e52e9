/*
 * Stand-in for the Senter SDK's display record of a read card (not served by any registry),
 * written from its callers: the readers copy an IdentityCard into it and turn it into the JSON
 * their synchronous read returns. Text fields start empty, never null.
 */
package cn.com.ralvivan.model;

public class IdentityCardZ {
    public String name = "";
    public String sex = "";
    public String ethnicity = "";
    public String birth = "";
    public String address = "";
    public String cardNo = "";
    public String authority = "";
    /** start + "-" + end */
    public String period = "";
    public String type = "";
    public String enname = "";
    public String version = "";
    public String passnumber = "";
    public String numberofissue = "";
    public String dn = "";
    public String SAMID = "";
    public String UID = "";
    public byte[] originalBytes;
    public String originalString = "";
    public String checkcode = "";
    public String Uuid = "";
    public String TimeTag = "";
    public String SignStr = "";
    public byte[] picwlt;
    /** The decoded photo, encoded as an image file. */
    public byte[] avatar = new byte[0];
    public String pictureBase64 = "";
}
