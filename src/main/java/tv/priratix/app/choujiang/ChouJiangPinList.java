/*
 * Plain data holder for one prize: its type flag, image path, id, name and seat number, each read
 * and written through a getter and setter.
 */
package tv.priratix.app.choujiang;

public class ChouJiangPinList {

    //奖品类型
    private int giftFlag;
    public int getGiftFlag() {
        return giftFlag;
    }

    public void setGiftFlag(int giftFlag) {
        this.giftFlag = giftFlag;
    }

    /**
     * 礼品图片
     */
    private String TB_GIFT_IMGPAHT;
    public String getTB_GIFT_IMGPAHT() {
        return TB_GIFT_IMGPAHT;
    }

    public void setTB_GIFT_IMGPAHT(String tB_GIFT_IMGPAHT) {
        TB_GIFT_IMGPAHT = tB_GIFT_IMGPAHT;
    }
    //礼品id
    private int giftId;


    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    private String giftName;

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }
    // 礼品编号
   private int giftSeat;

    public int getGiftSeat() {
        return giftSeat;
    }

    public void setGiftSeat(int giftSeat) {
        this.giftSeat = giftSeat;
    }

    /**
     * The label reads ZhongJiangBean and leaves out giftFlag, so log lines for this class show
     * that name and no type flag.
     */
    @Override
    public String toString() {
        return "ZhongJiangBean [TB_GIFT_IMGPAHT=" + TB_GIFT_IMGPAHT + ", giftId=" + giftId
                + ", giftName=" + giftName + ", giftSeat=" + giftSeat + "]";
    }


}
