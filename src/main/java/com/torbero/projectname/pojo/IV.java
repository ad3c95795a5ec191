/*
 * A dated double value with two int positions. Lombok supplies the builder, both constructors,
 * accessors, equals and hashCode, and the public fields can also be written directly.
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
public class IV {
    public Date date;
    public double value;
    public int tillPos;
    public int historyPos;
}
