// Stand-in for Udesk's CustomerInfo: the chat customer's id and name.
package cn.udesk.model;

public class CustomerInfo {
    private String euid, name;

    public void setEuid(String euid) {
        this.euid = euid;
    }

    public void setName(String name) {
        this.name = name;
    }
}
