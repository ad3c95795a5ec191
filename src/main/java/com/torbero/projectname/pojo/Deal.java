/*
 * One trade of an instrument code: side, count and holding dates; Lombok generates accessors,
 * builder and constructors.
 */
package com.torbero.projectname.pojo;

import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Builder
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Deal {

    String tsCode;

    /** buy 或 sell */
    String operate;

    int number;

    Date startDate;

    Date endDate;
}
