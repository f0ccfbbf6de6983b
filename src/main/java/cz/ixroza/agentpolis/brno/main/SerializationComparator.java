/*
 * Loads a serialized PublicTransportModel from PublicTransportModel.ser in each of two fixed
 * folders under tmp. It prints a line after each read succeeds.
 */
package cz.ixroza.agentpolis.brno.main;

import cz.ixroza.agentpolis.publictransport.simmodel.environment.model.PublicTransportModel;
import cz.ixroza.agentpolis.util.io.ExtendIOUtils;

import java.io.File;

public class SerializationComparator {

    public static void main(String[] args) {
        String dirA = "tmp/old_restricted";
        String dirB = "tmp/new_restricted";

        checkPublicTransportModel(dirA, dirB);

    }


    private static void checkPublicTransportModel(String dirA, String dirB) {
        // The cast throws ClassCastException if the file holds an object other than a
        // PublicTransportModel.
        PublicTransportModel a = (PublicTransportModel) ExtendIOUtils.readObject(new File(dirA
                + "/PublicTransportModel.ser"));
        System.out.println("read A");

        PublicTransportModel b = (PublicTransportModel) ExtendIOUtils.readObject(new File(dirB
                + "/PublicTransportModel.ser"));
        System.out.println("read B");
    }

}
