/*
 * Pairs a VMViewMode with a VMUserModel. The only constructor takes both, view first and user
 * second, and there is no no-arg constructor. Setters can replace either field later.
 */
package com.sina.licaishi.model;

public class VMUserAndViewListMode {

    private VMViewMode vmViewListMode;
    private VMUserModel vmUserModel;

    
    public VMViewMode getVmViewListMode() {
        return vmViewListMode;
    }

    
    public void setVmViewListMode(VMViewMode vmViewListMode) {
        this.vmViewListMode = vmViewListMode;
    }

    
    public VMUserModel getVmUserModel() {
        return vmUserModel;
    }

    
    public void setVmUserModel(VMUserModel vmUserModel) {
        this.vmUserModel = vmUserModel;
    }


    /**
     * Stores both arguments as given, with no null check. Passing null leaves that side empty.
     */
    public VMUserAndViewListMode(VMViewMode vmViewListMode, VMUserModel vmUserModel) {
        super();
        this.vmViewListMode = vmViewListMode;
        this.vmUserModel = vmUserModel;
    }
    
    
}
