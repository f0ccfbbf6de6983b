/*
 * Defines the Czech area hierarchy as a chain of levels, from STAT at level 7 down to
 * STATISTICKY_OBVOD at level 0, shared under one hierarchy name. Each constant gets its higher
 * level in the constructor. The static block then fills in each lower level by inverting those
 * links.
 */
package cz.ixroza.agentpolis.brno;

import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.hierarchy.IEnumAreaLevel;

public enum CZAreaLevel implements IEnumAreaLevel{
    /**
     * The arguments are name, abbreviation, level number and higher level; the level number falls
     * by one at each step down.
     */
    STAT("STAT","STAT",7,null),
    KRAJ("KRAJ","KRAJ",6,STAT),
    OKRES("OKRES","OKRES",5,KRAJ),
    OBEC("OBEC","OBEC",4,OKRES),
    KATASTRALNI_UZEMI("KATASTRALNI_UZEMI","KU",3,OBEC),
    ZAKLADNI_SIDELNI_JEDNOTKA("ZAKLADNI_SIDELNI_JEDNOTKA","ZSJ",2,KATASTRALNI_UZEMI),
    ZAKLADNI_SIDELNI_JEDNOTKA_DIL("ZAKLADNI_SIDELNI_JEDNOTKA_DIL","ZSJ_D",1,ZAKLADNI_SIDELNI_JEDNOTKA),
    STATISTICKY_OBVOD("STATISTICKY_OBVOD","SO",0,ZAKLADNI_SIDELNI_JEDNOTKA_DIL) 
    ;
    
    
    
    private final String name;
    private final String abbreviation;
    private final int level;
    /**
     * This is passed to the constructor, so it can only name a constant declared earlier, which is
     * why the coarsest level comes first.
     */
    private CZAreaLevel higherLevel;
    /**
     * Only the static block sets this; it stays null for STATISTICKY_OBVOD, because no constant
     * names it as its higher level.
     */
    private CZAreaLevel lowerLevel;
    
    private static final String AREA_HIERARCHY_NAME = "CZAreaHierarchy";
    
    static {
        // This runs after all constants exist. For example, OKRES has KRAJ as its higher level, so
        // KRAJ.lowerLevel becomes OKRES.
        for (CZAreaLevel areaType : CZAreaLevel.values()) {
            if(areaType.higherLevel != null) {
                areaType.higherLevel.lowerLevel = areaType; 
            }
        }
    }
    

    private CZAreaLevel(String name,String abbreviation, int level, CZAreaLevel higherLevel) {
        this.name = name;
        this.abbreviation = abbreviation;
        this.level = level;
        this.higherLevel = higherLevel;
    }
    
    
    @Override
    public String getName() {
        return this.name;
    }

    
    @Override
    public String getAbbreviation() {
        return this.abbreviation;
    }

  
    @Override
    public int getLevel() {
        return this.level;
    }

    
    @Override
    public String getAreaHierarchyName() {
        return AREA_HIERARCHY_NAME;
    }

  
    @Override
    public CZAreaLevel getHigherLevel() {
        return this.higherLevel;
    }

  
    @Override
    public IEnumAreaLevel getLowerLevel() {
        return this.lowerLevel;
    }
    
}
