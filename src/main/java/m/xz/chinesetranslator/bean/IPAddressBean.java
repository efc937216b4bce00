/*
 * Holds three string fields that start as empty strings rather than null, so each getter returns
 * "" until its setter stores another value.
 */
package m.xz.chinesetranslator.bean;

public class IPAddressBean {

    private String cip = "";
    private String cid = "";
    private String cname = "";

    public String getCid() {
        return cid;
    }

    public String getCip() {
        return cip;
    }

    public String getCname() {
        return cname;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setCip(String cip) {
        this.cip = cip;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }
}
