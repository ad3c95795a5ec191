/*
 * A dated float value. Lombok generates the builder, both constructors, accessors, equals and
 * hashCode.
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
public class Pnl  {

    Date date;

    float value;

}
