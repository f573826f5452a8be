package com.garmetor.elvshi.pojo;

public class CaseLawyerPrice {
    public int ID;
    public String CaseId;
    public int LawyerId;
    public String LawyerName;
    public double LawyerPrice;
    public int PriceCols;
    public String GetPrice;
    public String Addtime;
    public String FullName;


    /**
     * 格式化提成
     */
    public String formatLawyerPrice() {
        String f;
        // PriceCols 1 formats as a percent and 2 as an amount in yuan. For example, 12.5 gives
        // "12.50%" or "12.50元"; any other mode gives the bare number "12.50".
        switch (PriceCols) {
            case 1:
                f = "%.2f%%";
                break;
            case 2:
                f = "%.2f元";
                break;
            default:
                f = "%.2f";
                break;
        }
        return String.format(f, LawyerPrice);
    }
}
