/*
 * Describes one option contract together with its per-day figures, and Lombok @Data supplies the
 * accessors. setTimeValue is overridden so that it also derives timeRate. The seven-argument
 * constructor fills only the static contract fields. The natural ordering sorts by type, then
 * sMonth, then exePrice.
 */
package com.torbero.projectname.pojo;

import cn.hutool.core.util.StrUtil;

import java.io.Serializable;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class OptionBasic implements Serializable,Cloneable,Comparable<OptionBasic> {

    private static final long serialVersionUID = 1L;

    /**标的*/
    String tsCode;




    /**合约名称*/
    String name;

    /**行权价*/
    double exePrice;

    /**行权月 */
    int sMonth;

    /**上市时间*/
    int listDate;

    /**退市时间*/
    int delistDate;

    /**类型 c 购 p 沽*/
    String type;

    /**内在价值*/
    float innerValue;

    /**时间价值*/
    float timeValue;

    /**未平仓*/
    float oi;

    /**成交量*/
    float vol;

    /**隐波*/
    float iv;

    /**id*/
    int oid;


    /**日期*/
    String date;

    /**合约价值*/
    float value;

    /**剩余天数*/
    int remainDays;

    /**时间价值/合约价值**/
    float timeRate;

    /**内值/合约价值**/
    float exeRate;

    /**是否平值*/
    boolean atm;



    public void setTimeValue(float timeValue) {
        this.timeValue = timeValue;
        // timeRate is updated only when value is already non-zero, so set value before timeValue:
        // value 2.0 with timeValue 0.5 gives 0.25. If value is zero, timeRate keeps its earlier
        // value.
        if(value!=0.0f)
            this.timeRate=timeValue/value;
    }

    /**
     * Any type other than "c" (case-insensitive), including null, gets the 认沽 label.
     */
    public String getTypeName(){
        if("c".equalsIgnoreCase(type))
            return "认购";
        return "认沽";
    }


    /**
     * Tab-separated dump of the contract fields only, with a tab after every field, the last one
     * included.
     */
    public String toString1() {
        return StrUtil.format("{}\t{}\t{}\t{}\t{}\t{}\t{}\t",
                this.tsCode,
                this.type,
                this.name,
                this.exePrice,
                this.sMonth,this.listDate,this.delistDate
        );
    }


    public OptionBasic( String tsCode, String name, double exePrice, int sMonth, int listDate, int delistDate, String type) {
        this.tsCode = tsCode;
        this.name = name;
        this.exePrice = exePrice;
        this.sMonth = sMonth;
        this.listDate = listDate;
        this.delistDate = delistDate;
        this.type = type;
    }

    @Override
    public int compareTo(OptionBasic o) {

        // Throws NullPointerException when this type is null. Types compare lexicographically, so
        // "c" sorts before "p".
        int typeCompare = this.getType().compareTo(o.getType());
        if(typeCompare!=0)
            return typeCompare;

        int sMonthComapre = Integer.compare(this.getSMonth(),o.getSMonth());
        if(sMonthComapre!=0)
            return sMonthComapre;
        // Equal prices return 0, so contracts with the same type, month and price count as ties.
        return Double.compare(this.getExePrice(),o.getExePrice());


    }

    public int compareToOld(OptionBasic o) {
        if(getType().equals(o.getType())){
            if(getSMonth()>o.getSMonth())
                return 1;
            else if(getSMonth()<o.getSMonth())
                return -1;
            else{
                return getExePrice()>o.getExePrice()?1:-1;
            }
        }
        else
            return getType().compareTo(o.getType());
    }


}
