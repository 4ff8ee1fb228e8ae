/*
 * Reads the current tournament layout by extending the version 1.21 reader. It sets game type and
 * mode from root attributes before handing the rest to the superclass. It adds subgroup parsing,
 * in which player ids are resolved against the pod's existing players, and reads a subgroup count
 * into pod data. Finals category cuts are linked to pods twice: as each pod is parsed, and again
 * after the cut options are read.
 */
package com.zaldetec.pokemon.op.tom.gui.core.xml;

import com.zaldetec.pokemon.op.tom.core.CategoryCut;
import com.zaldetec.pokemon.op.tom.core.FinalsCutOptions;
import com.zaldetec.pokemon.op.tom.core.Player;
import com.zaldetec.pokemon.op.tom.core.Pod;
import com.zaldetec.pokemon.op.tom.core.PodData;
import com.zaldetec.pokemon.op.tom.core.SubGroup;
import com.zaldetec.pokemon.op.tom.core.Tournament;
import com.zaldetec.pokemon.op.tom.core.Tournament.GameType;
import com.zaldetec.pokemon.op.tom.core.Tournament.TournamentMode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Reads An XML File with the Current TDF layout
 */
class ReadTDFCurrent extends ReadTDFv1_21{
    /**
     * gametype and mode must match enum constant names exactly, or Enum.valueOf throws
     * IllegalArgumentException. A missing or empty attribute falls back to TRADING_CARD_GAME and
     * CUSTOM.
     */
    public Tournament parseTournament(XMLElement root)throws XMLParseException{
        // The field is set before super.parseTournament runs, so the superclass sees the game type
        // and mode already applied.
        tournament = new Tournament();
        String type = root.getStringAttribute("gametype");
        if(type != null && !type.equals("")){
            tournament.setGameType(Enum.valueOf(GameType.class, type));
        }
        else{
            tournament.setGameType(GameType.TRADING_CARD_GAME);
        }
        String mode = root.getStringAttribute("mode");
        if(mode != null && !mode.equals("")){
        	tournament.setTournamentMode(Enum.valueOf(TournamentMode.class, mode));
        }
        else{
        	tournament.setTournamentMode(TournamentMode.CUSTOM);
        }
        super.parseTournament(root);
        return tournament;
    }
    
    protected SubGroup parseSubGroup(XMLElement element, Pod pod) throws XMLParseException{
        SubGroup s = new SubGroup(pod);
        s.setNumber(element.getIntAttribute("number"));
        Iterator<XMLElement> children = element.getChildren().iterator();
        while(children.hasNext()){
            XMLElement child = children.next();
            String n = child.getName();
            if(n.equalsIgnoreCase("players")){
                // Players are matched by userid among pod.getAllPlayers(), so they must already
                // belong to the pod. Unknown ids are dropped.
                List<Player> pars = ReadPlayers.parsePlayers(child, pod.getAllPlayers());
                if(pars != null){
                    Iterator<Player> i = pars.iterator();
                    while(i.hasNext()){
                        s.addPlayer(i.next());
                    }
                }
            }
        }
        return s;
    }
    protected PodData parsePodData(XMLElement podDataElement, Pod pod)throws XMLParseException{
        // The superclass reads the shared pod-data fields. This loop adds only subgroupcount,
        // where non-numeric content throws NumberFormatException out of the method.
        PodData toRet = super.parsePodData(podDataElement, pod);
        Iterator<XMLElement> children = podDataElement.getChildren().iterator();
        while(children.hasNext()){
            XMLElement child = children.next();
            String n = child.getName();
            if(n.equalsIgnoreCase("subgroupcount")){
                int number = Integer.parseInt(child.getContent());
                toRet.setSubgroupCount(number);
            }
        }
        return toRet;
    }
    protected void parseFinalsCutOptions(XMLElement finalsElement, Tournament tour){
    	super.parseFinalsCutOptions(finalsElement, tour);
    	// Each cut's key is passed to tour.getPod, so a cut is re-linked even if parsePod already
    	// linked it.
    	FinalsCutOptions toCutOptions = tour.getToCutOptions();
    	for(int pod: toCutOptions.getCuts().keySet()){
    		CategoryCut cc = toCutOptions.getCuts().get(pod);
    		if(cc != null){
    			cc.setPod(tour.getPod(pod));
    		}
    	}
    }
    protected Pod parsePod(XMLElement element, Tournament tour)throws XMLParseException{
    	Pod pod = super.parsePod(element, tour);
    	// tour.getToCutOptions() must already be set when pods are parsed, because it is
    	// dereferenced unconditionally.
    	FinalsCutOptions toCutOptions = tour.getToCutOptions();
    	List<Integer> pods = new ArrayList<Integer>();
    	
    	// combined categories map onto the cuts of several categories
    	switch(pod.getCategory()){
    	// Example: a pod of category 9 links cuts 1 and 2 to itself, while category 3 links only
    	// cut 3.
    	case 8:
    		pods.add(0);
    		pods.add(1);
    		break;
    	case 9:
    		pods.add(1);
    		pods.add(2);
    		break;
    	case 10:
    		pods.add(0);
    		pods.add(1);
    		pods.add(2);
    		break;
    	default:
    		pods.add(pod.getCategory());
    	}
    	// Categories with no cut entry are skipped.
    	for(int p: pods){
    		CategoryCut cc = toCutOptions.getCuts().get(p);
    		if(cc != null){
    			cc.setPod(pod);
    		}
    	}
    	return pod;
    }
}
