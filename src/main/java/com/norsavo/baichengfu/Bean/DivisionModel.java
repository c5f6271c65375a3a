/*
 * One node of a Division tree: getName and getText both return name, getChildren returns children
 * and getParent returns parent, all held in public fields.
 */
package com.norsavo.baichengfu.Bean;

import java.util.List;

import top.defaults.view.Division;

public class DivisionModel implements Division {

    public int lvl;
    @Override
    public String getName() {
        return name;
    }

    @Override
    public List<Division> getChildren() {
        return children;
    }

    @Override
    public DivisionModel getParent() {
        return parent;
    }

    public int id;
    public String name;
    /**
     * parentId and parent are separate fields, and nothing here keeps them, or lvl, in step with
     * the actual tree links.
     */
    public int parentId;
    public List<Division> children;
    public DivisionModel parent;

    @Override
    public String getText() {
        return name;
    }
}
