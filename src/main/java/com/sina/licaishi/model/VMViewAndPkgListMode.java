/*
 * Pairs a VMPkgModel with a VMViewMode. The only constructor takes the package model first and the
 * view model second, the reverse of the field order. Setters can replace either field later.
 */
package com.sina.licaishi.model;

public class VMViewAndPkgListMode {
    private VMViewMode vmViewListMode;
    private VMPkgModel vmPkgListMode;

    
    public VMViewMode getVmViewListMode() {
        return vmViewListMode;
    }

    
    public void setVmViewListMode(VMViewMode vmViewListMode) {
        this.vmViewListMode = vmViewListMode;
    }

    
    public VMPkgModel getVmPkgListMode() {
        return vmPkgListMode;
    }

    
    public void setVmPkgListMode(VMPkgModel vmPkgListMode) {
        this.vmPkgListMode = vmPkgListMode;
    }


    /**
     * The two parameters have different types, so passing them in the wrong order fails to compile
     * rather than mixing them up.
     */
    public VMViewAndPkgListMode(VMPkgModel vmPkgListMode,VMViewMode vmViewListMode) {
        super();
        this.vmPkgListMode = vmPkgListMode;
        this.vmViewListMode = vmViewListMode;
    }
    
}
