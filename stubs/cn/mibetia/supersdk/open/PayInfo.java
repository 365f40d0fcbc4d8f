// Stand-in for the game SDK (not served by any registry): only what the demo calls.
package cn.mibetia.supersdk.open;

public class PayInfo {
    private int price;
    private String serverId;
    private String productName;
    private int productNumber;
    private String customInfo;

    public void setPrice(int price) {
        this.price = price;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductNumber(int productNumber) {
        this.productNumber = productNumber;
    }

    public void setCutsomInfo(String customInfo) {
        this.customInfo = customInfo;
    }

    @Override
    public String toString() {
        return "price=" + price + " serverId=" + serverId + " product=" + productName + " x" + productNumber
                + " custom=" + customInfo;
    }
}
