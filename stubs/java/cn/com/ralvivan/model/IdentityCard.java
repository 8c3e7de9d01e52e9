/*
 * Stand-in for the Senter SDK's ID-card record (not served by any registry), written from its
 * callers: CardDataHelper.parseIdentityCard fills the printed fields, the readers add the DN, SAM
 * id, raw text and trailer, and the app's IdentityCardHandler / IdCardReadHandler read it from
 * message 30000003. Text fields start empty, never null.
 */
package cn.com.ralvivan.model;

public class IdentityCard {
    public String name = "";
    public String sex = "";
    public String ehtnic = "";
    /** yyyyMMdd */
    public String birthday = "";
    public String address = "";
    public String number = "";
    public String signedBy = "";
    /** yyyyMMdd */
    public String startDate = "";
    /** yyyyMMdd, or "长期" */
    public String endDate = "";
    /** "I" foreign permanent resident, "J" Hong Kong/Macao/Taiwan resident, "" resident card. */
    public String type = "";
    public String enname = "";
    public String version = "";
    public String passnumber = "";
    public String numberofissue = "";
    public String DN = "";
    public String SAMID = "";
    public String UID = "";
    public byte[] originalBytes;
    public String originalString = "";
    public String checkcode = "";
    public String Uuid = "";
    public String TimeTag = "";
    public String SignStr = "";
    /** The photo as stored on the card (compressed wlt). */
    public byte[] picwlt;
}
