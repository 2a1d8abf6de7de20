/*
 * Bundles service-type dictionary entries, two flags and a list of state groups into one object.
 * The flags are primitive booleans, so they read false until set and are never null; the lists
 * stay null until set.
 */
package com.brirono.xbs.eng.bean.repair;

import com.brirono.xbs.eng.bean.Dict;

import java.util.List;

public class RepairTaskBillState {
    private List<Dict> serviceTypes;
    private boolean isAddAble;
    private boolean isDispatcher;

    private List<StateGroup> stateGroup;


    public List<Dict> getServiceTypes() {
        return serviceTypes;
    }

    public void setServiceTypes(List<Dict> serviceTypes) {
        this.serviceTypes = serviceTypes;
    }

    public boolean isAddAble() {
        return isAddAble;
    }

    /**
     * Writes the isAddAble field; both accessors name the property addAble.
     */
    public void setAddAble(boolean addAble) {
        isAddAble = addAble;
    }

    public List<StateGroup> getStateGroup() {
        return stateGroup;
    }

    public void setStateGroup(List<StateGroup> stateGroup) {
        this.stateGroup = stateGroup;
    }

    public boolean isDispatcher() {
        return isDispatcher;
    }

    public void setDispatcher(boolean dispatcher) {
        isDispatcher = dispatcher;
    }
}
