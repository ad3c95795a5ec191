/*
 * Per-day figures for an option, keyed by oid, with the same value, oi, vol and iv fields as
 * OptionBasic. It keeps a fixed serialVersionUID for serialization compatibility.
 */
package com.torbero.projectname.pojo;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class OptionDaily implements Serializable {
    private static final long serialVersionUID = 3410963911386329140L;


    float value;

    float oi;

    float vol;

    float iv;

    int oid;
}
