/*
 * Data holder for one app offered in the draw: its score, id, package name, version name, apk URL,
 * icon URL and product name. Fields are public and also have getters and setters.
 * ChoujiangApplicationAdapter keys its progress views by the id, and DownAppChoujiang appends the
 * apk URL to its download folder to build the file path.
 */
package tv.priratix.app.choujiang;

public class ChoujiangAppliactionBean {

    /**
     * Shown as the gold count text on each row of ChoujiangApplicationAdapter.
     */
    public int prizeScore;
    public int uId;//安装包ID
    public String pkgName;//包名
    public String versionName;//版本名称
    public String apkUrl;//apk地址
    public String apkIconURL;//安装包图标
    public String productName;
    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setPrizeScore(int prizeScore) {
        this.prizeScore = prizeScore;
    }


    public int getuId() {
        return uId;
    }

    public void setuId(int uId) {
        this.uId = uId;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getPrizeScore() {
        return prizeScore;
    }



    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public String getApkIconURL() {
        return apkIconURL;
    }

    public void setApkIconURL(String apkIconURL) {
        this.apkIconURL = apkIconURL;
    }



    /**
     * The label reads PointBean and prints empty strings for uuid, versionCode, productName,
     * downloadedTimes and author, so neither productName nor prizeScore appears in it.
     */
    @Override
    public String toString() {
        return "PointBean [uId=" + uId + ", uuid=" + "" + ", pkgName=" + pkgName + ", versionCode=" + ""
                + ", versionName=" + versionName + ", apkUrl=" + apkUrl + ", apkIconURL=" + apkIconURL + ", productName="
                + ""+ ", downloadedTimes=" + "" + ", author=" + "" + "]";
    }
}
