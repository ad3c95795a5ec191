/*
 * Lombok-built settings holder with begin and end date strings, an int unit, a code, a product
 * name and an ETF flag.
 */
package com.torbero.projectname.pojo;

import lombok.Builder;
import lombok.Data;

@Builder
@Data
public class Config {

    String veryBeginDate;
    String veryEndDate;
    int unit;
    String code;
    String productFullName;
    boolean etf;
}
