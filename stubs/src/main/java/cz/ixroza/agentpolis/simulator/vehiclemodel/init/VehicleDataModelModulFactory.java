/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.simulator.vehiclemodel.init;

import java.io.File;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import com.google.inject.AbstractModule;
import com.google.inject.Injector;
import cz.ixroza.agentpolis.simmodel.entity.vehicle.VehicleType;
import cz.ixroza.agentpolis.simmodel.environment.model.vehiclemodel.VehicleDataModel;
import cz.ixroza.agentpolis.simmodel.environment.model.vehiclemodel.VehicleTemplate;
import cz.ixroza.agentpolis.simmodel.environment.model.vehiclemodel.VehicleTemplateId;
import cz.ixroza.agentpolis.simulator.creator.initializator.InitModuleFactory;

/**
 * Reads the vehicle templates of the XML file into the vehicle data model: each
 * {@code <vehicleTemplate id lengthInMeter passengerCapacity averageVehicleSpeedInKmPerHour>},
 * the cumulative share of each template per vehicle type ({@code <distribution vehicleType>} of
 * {@code <template id share>}), and templates of given routes ({@code <route routeId template>}).
 */
public class VehicleDataModelModulFactory implements InitModuleFactory {

    private final File file;

    public VehicleDataModelModulFactory(File file) {
        this.file = file;
    }

    @Override
    public AbstractModule injectModule(Injector injector) {
        VehicleDataModel model = injector.getInstance(VehicleDataModel.class);
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
            for (Element template : elements(root, "vehicleTemplate")) {
                model.addVehicleTemplate(new VehicleTemplate(new VehicleTemplateId(template.getAttribute("id")),
                        Double.parseDouble(template.getAttribute("lengthInMeter")),
                        Integer.parseInt(template.getAttribute("passengerCapacity")),
                        Double.parseDouble(template.getAttribute("averageVehicleSpeedInKmPerHour"))));
            }
            for (Element distribution : elements(root, "distribution")) {
                VehicleType type = VehicleType.valueOf(distribution.getAttribute("vehicleType"));
                double cumulativeShare = 0;
                for (Element template : elements(distribution, "template")) {
                    cumulativeShare += Double.parseDouble(template.getAttribute("share"));
                    model.addToDistribution(type, cumulativeShare, new VehicleTemplateId(template.getAttribute("id")));
                }
            }
            for (Element route : elements(root, "route")) {
                model.addVehicleTemplateForRouteId(route.getAttribute("routeId"),
                        new VehicleTemplateId(route.getAttribute("template")));
            }
        } catch (Exception e) {
            throw new IllegalStateException("Can't read the vehicle data model " + file, e);
        }
        return new AbstractModule() {
            @Override
            protected void configure() {
            }
        };
    }

    private static java.util.List<Element> elements(Element parent, String name) {
        java.util.List<Element> elements = new java.util.ArrayList<>();
        NodeList nodes = parent.getElementsByTagName(name);
        for (int i = 0; i < nodes.getLength(); i++) {
            elements.add((Element) nodes.item(i));
        }
        return elements;
    }
}
