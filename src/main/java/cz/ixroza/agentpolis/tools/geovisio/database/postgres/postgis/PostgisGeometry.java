/*
 * Wraps a JTS geometry as a PostgreSQL geometry-typed value for the JDBC driver. Reading goes
 * through setValue, which decodes the hex WKB string the server sends. Writing goes through
 * getValue, which renders EWKT text with an SRID prefix.
 */
package cz.ixroza.agentpolis.tools.geovisio.database.postgres.postgis;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKBReader;
import com.vividsolutions.jts.io.WKBWriter;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.sql.SQLException;

import org.postgresql.util.PGobject;

public class PostgisGeometry extends PGobject {

    private static final long serialVersionUID = -1337913238554363494L;
    /**
     * One reader and one writer are shared by all instances.
     */
    private static final WKBReader READER = new WKBReader();
    private static final WKBWriter WRITER = new WKBWriter();
    // outputted to binary format
    private Geometry geometry;

    public PostgisGeometry() {
	    // The type name must be geometry for the driver to send the value as that server type.
	    super.setType("geometry");
    }
    
    public PostgisGeometry(Geometry geometry) {
    	this();
        this.geometry = geometry;
    }
    
    public Geometry getGeometry(){
    	return this.geometry;
    }
    
    @Override
    public void setValue(String value) throws SQLException {
    	
        try {
            // A parse failure is only printed. The geometry then keeps its previous value, while
            // the raw string is still stored.
            geometry = READER.read(WKBReader.hexToBytes(value));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        super.setValue(value);
    }
    
    public String getValue() {
    	if (geometry == null){
    		return null;
    	}
        // Example: a point at 14.4 50.1 with SRID 4326 gives SRID=4326;POINT (14.4 50.1). A null
        // geometry yields null.
        return "SRID="+geometry.getSRID()+";"+geometry.toString();
    }

    @Override
    public String toString() {
	    return "Geometry [geometryClassRepresentation=" + geometry + ", type=" + this.type + ", value="
			    + this.value + "]";
    }
    
    /**
     * Serialization writes the fields, the geometry among them, so that the default reading restores
     * them.
     */
    private void writeObject(ObjectOutputStream out)
    	    throws IOException
    {
    	// Prints the EWKT text and then the hex WKB to standard output before writing the fields.
    	System.out.println("WKT: " + getValue());
    	if (geometry != null) {
    		System.out.println("WKT: " + WKBWriter.toHex(WRITER.write(this.geometry)));
    	}
    	out.defaultWriteObject();
    }
}
