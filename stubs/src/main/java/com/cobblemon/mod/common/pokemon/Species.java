// Stand-in for Cobblemon 1.6 com.cobblemon.mod.common.pokemon.Species: only the members the mod uses.
package com.cobblemon.mod.common.pokemon;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.cobblemon.mod.common.api.types.ElementalType;

import net.minecraft.class_2960;
import net.minecraft.class_2561;
import net.minecraft.class_5250;

/** A species: its name, national dex number, gender ratio, standard form and alternative forms. */
public class Species {
    private final String name;
    private final int nationalPokedexNumber;
    private final float maleRatio;
    private final FormData standardForm;
    private final List<FormData> forms;
    private final class_2960 resourceIdentifier;
    /** Labels such as "legendary" or "mythical"; the species data fills it. */
    private final Set<String> labels = new HashSet<>();

    /** {@code maleRatio} is the chance of a male, or -1 for a genderless species. */
    public Species(String name, int nationalPokedexNumber, float maleRatio, FormData standardForm, List<FormData> forms) {
        this.name = name;
        this.nationalPokedexNumber = nationalPokedexNumber;
        this.maleRatio = maleRatio;
        this.standardForm = standardForm;
        this.forms = List.copyOf(forms);
        this.resourceIdentifier = class_2960.method_60655("cobblemon", name);
    }

    public String getName() {
        return name;
    }

    public int getNationalPokedexNumber() {
        return nationalPokedexNumber;
    }

    public class_2960 getResourceIdentifier() {
        return resourceIdentifier;
    }

    public Set<String> getLabels() {
        return labels;
    }

    public float getMaleRatio() {
        return maleRatio;
    }

    public class_5250 getTranslatedName() {
        return class_2561.method_43471("cobblemon.species." + name + ".name");
    }

    public FormData getStandardForm() {
        return standardForm;
    }

    /** The alternative forms (the standard form is not in this list). */
    public List<FormData> getForms() {
        return forms;
    }

    /** The form with that name (case-insensitive), or the standard form. */
    public FormData getFormByName(String formName) {
        for (FormData form : forms) {
            if (form.getName().equalsIgnoreCase(formName)) {
                return form;
            }
        }
        return standardForm;
    }

    public ElementalType getPrimaryType() {
        return standardForm.getPrimaryType();
    }

    public ElementalType getSecondaryType() {
        return standardForm.getSecondaryType();
    }

    @Override
    public String toString() {
        return name;
    }
}
