/*
 * Defines the steps for reading a tournament from XML: the tournament, its finals cut options,
 * pods, pod data, subgroups, rounds and matches. Each step is an abstract hook that a
 * version-specific subclass implements.
 */
package com.zaldetec.pokemon.op.tom.gui.core.xml;

import com.zaldetec.pokemon.op.tom.core.Match;
import com.zaldetec.pokemon.op.tom.core.Pod;
import com.zaldetec.pokemon.op.tom.core.PodData;
import com.zaldetec.pokemon.op.tom.core.Round;
import com.zaldetec.pokemon.op.tom.core.SubGroup;
import com.zaldetec.pokemon.op.tom.core.Tournament;
import com.zaldetec.pokemon.op.tom.core.TournamentData;

/**
 * Reads a tournament from an XML File
 *
 */
abstract class ReadTDF{
	/**
	 * The minimum valid version
	 */
	public static final double MINIMUM_VALID_VERSION = 1.41;
    /**
     * This is the tournament under construction. ReadTDFCurrent assigns it before calling its
     * superclass's parseTournament and returns the same object afterwards.
     */
    protected Tournament tournament;
    
    public abstract Tournament parseTournament(XMLElement root)throws XMLParseException;
    //Tournament
    protected abstract void parseFinalsCutOptions(XMLElement finalsElement, Tournament tour);
    //Pod
    protected abstract Pod parsePod(XMLElement element, Tournament tour)throws XMLParseException;
    /**
     * Unlike the other hooks, this one declares no XMLParseException.
     */
    protected abstract TournamentData parseTouramentData(XMLElement root);
    //Match
    protected abstract Match parseMatch(XMLElement matchElement, Round round)throws XMLParseException;
    //Round
    protected abstract Round parseRound(XMLElement roundElement, Pod pod)throws XMLParseException;
    //PodData
    protected abstract PodData parsePodData(XMLElement podDataElement, Pod pod) throws XMLParseException;
    protected abstract SubGroup parseSubGroup(XMLElement element,
			Pod pod)throws XMLParseException;
    
	
}
