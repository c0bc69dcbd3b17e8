package game2;

public final class AutoHunt extends Session {
    private static String label;

    // Opaque-predicate value; the blocks it guards never run
    private static int guardValue;

    private static int[] codes;

    private static String encodedCodes;

    static {
        initLabels();
        initCodes();
    }

    public AutoHunt() {
        super.init();
        this.targetStatus = World.status;
    }

    @Override
    public final String toString() {
        if(AutoHunt.guardValue != AutoHunt.guardValue) {
            int unused = AutoHunt.guardValue;
        }
        return AutoHunt.label;
    }

    private static void initLabels() {
        if(AutoHunt.guardValue != AutoHunt.guardValue) {
            int unused = AutoHunt.guardValue;
        }
        AutoHunt.label = decodeString(new byte[] {});
        AutoHunt.encodedCodes = decodeString(new byte[] {
        	(byte)-69, (byte)7, (byte)-44, (byte)-5, (byte)-77, (byte)-41, (byte)38, (byte)-73, (byte)114, (byte)2, (byte)49, 
        	(byte)0, (byte)-70, (byte)4, (byte)-27, (byte)-79, (byte)107, (byte)-41, (byte)36, (byte)-19, (byte)59, (byte)-121, 
        	(byte)118, (byte)-8, (byte)44, (byte)50, (byte)-31, (byte)35, (byte)-69, (byte)-44, (byte)-43, (byte)-31, (byte)127, 
        	(byte)-89, (byte)116, (byte)26, (byte)101, (byte)119, (byte)-122, (byte)40, (byte)25, (byte)98, (byte)-111, (byte)83, 
        	(byte)11, (byte)-28, (byte)5, (byte)17, (byte)-50, (byte)119, (byte)68, (byte)74, (byte)14, (byte)39, (byte)-42, (byte)24, 
        	(byte)-46, (byte)-41, (byte)-2, (byte)-66, (byte)107, (byte)-15, (byte)54, (byte)-124, (byte)58, (byte)-113, (byte)-95});
    }

    @Override
    protected final void step() {
        if(AutoHunt.guardValue != AutoHunt.guardValue) {
            int unused = AutoHunt.guardValue;
        }
        Actor m;

        /* 
        Player is dead - stop hunting 
        */
        if((m = Actor.getInstance()).currentHealth <= 0) {
            Session.setStopped(AutoHunt.codes[0] != 0);
            return;
        }

        /* 
        Not on the hunting map - navigate there 
        */
        if(World.animPhase != AutoHunt.codes[1]){
            navigate(AutoHunt.codes[1], targetStatus, AutoHunt.codes[14], AutoHunt.codes[14]);
            return;
        }
        /*
        Saved route not usable - reset 
        */
        if(((m = Actor.getInstance()).moveState != AutoHunt.codes[2]) || 
            (m.trigger.cursor >= m.trigger.steps.length - AutoHunt.codes[0])) {
            Config.reset();
            return;
        }
        if(m.parent2 == null) {
            /* 
            No anchor yet 
            */
            Scene.spawnAt(AutoHunt.codes[2], AutoHunt.codes[3], AutoHunt.codes[3]);
            Delay.pause(2000L);
            return;
        }

        /* 
        Keep close to anchor 
        */
        if(MathUtil.distance(m.posX, m.posY, m.parent2.posX, m.parent2.posY) > AutoHunt.codes[4]) {
            setTarget(m.parent2);
        }

        Actor p = Actor.getInstance();
        Settings s = Session.current;


       /* 
        Pick a usable skill from the list 
       */
        if(Actor.autoAim) {
            for(int c = AutoHunt.codes[3]; c < p.settingsList.size(); c++) {
                Settings ask;
                if((ask = (Settings)p.settingsList.elementAt(c)) == null ||
                   ask.isFlashing() || 
                   ask.group.kindId != AutoHunt.codes[5] || 
                  (ask.group.code == AutoHunt.codes[6] && (p.currentHealth >= (p.maxHealth * Actor.dumpG / AutoHunt.codes[7])))
                ) {
                    continue;
                }

                /* 
                Skip the skill if a matching attack is already active 
                */
                boolean s2 = AutoHunt.codes[3] != 0;
                for(int k = AutoHunt.codes[3]; k < p.attacks.size(); k++) {
                    Tile tile;
                    if((tile = (Tile)p.attacks.elementAt(k)) == null ||
                         tile.template.entryId != ask.group.entryId) {
                        continue;
                    }
                    s2 = AutoHunt.codes[0] != 0;
                    break;
                }

                if(!s2) {
                    s = ask;
                    Delay.pause(500L);
                    break;
                }
            }
        }

        castSkill: {
            /* 
            This skill kind is sent without a target 
            */
            if(s.group.kindId == AutoHunt.codes[5]) {
                Network.getInstance().sendPlayerId();
            } else {
                /* 
                Choose a player near the anchor 
                */
                Actor target = null;
                if((m = Actor.getInstance()).parent2 != null) {
                    for(int x = AutoHunt.codes[3]; x < Scene.players.size(); x++) {
                        Actor t;
                        if(
                            ((t = (Actor)Scene.players.elementAt(x)) == null) 
                            || 
                            (t.actionState == AutoHunt.codes[8] || 
                            t.actionState == AutoHunt.codes[9] || 
                            t.actionState == AutoHunt.codes[10])
                            ||
                            (
                            !(
                                (t.faction == AutoHunt.codes[11] || m.faction == AutoHunt.codes[11]) ||
                                (t.faction == AutoHunt.codes[0] && m.faction == AutoHunt.codes[0]) ||
                                ((m.hostileClanId >= 0 && m.hostileClanId == t.clanId) || (m.rivalClanId >= 0 && m.rivalClanId == t.clanId))
                            ))
                        ) {
                            continue;
                        }

                        if(MathUtil.distance(t.posX, t.posY, m.parent2.posX, m.parent2.posY) >= AutoHunt.codes[4]) {
                            continue;
                        }
                        target = t;
                        break;
                    }
                }

                Actor r = target;
                if(target != null) {
                    /* 
                    Move into range if needed 
                    */
                    if(MathUtil.distance(r.posX, r.posY, p.parent2.posX, p.parent2.posY) < AutoHunt.codes[4] &&
                        (MathUtil.abs(p.posX - r.posX) > s.offsetX || MathUtil.abs(p.posY - r.posY) > s.width)
                    ) {
                        setTarget(r);
                    }

                    /* 
                     Fire player-targeted skill 
                    */
                    Network.getInstance().sendShortU(s.group.code);
                    Session.creatureTargets.removeAllElements();
                    Session.playerTargets.removeAllElements();
                    Session.playerTargets.addElement(r);
                    Network.getInstance().sendSelectedItems(Session.creatureTargets, Session.playerTargets, AutoHunt.codes[5]);
                } else {
                    /* 
                    Otherwise, look for a nearby creature 
                    */
                    Monster e = null;
                    if((m = Actor.getInstance()).parent2 != null) {
                        for(int x = AutoHunt.codes[3]; x < Scene.creatures.size(); x++) {
                            Monster n;
                            if(
                               ((n = (Monster)Scene.creatures.elementAt(x)) == null) || 
                               (n.hp <= 0) || 
                               (n.state == 0) || 
                               (n.state == AutoHunt.codes[0]) ||
                               (MathUtil.distance(n.mobX, n.mobY, m.parent2.posX, m.parent2.posY) >= AutoHunt.codes[4])
                            ) {
                                continue;
                            }
                            e = n;
                            break;
                        }
                    }

                    Monster z = e;
                    if(e == null) {
                        break castSkill;
                    }

                    /* 
                     Move into attack range 
                    */
                    if(MathUtil.distance(z.mobX, z.mobY, p.parent2.posX, p.parent2.posY) < AutoHunt.codes[4] &&
                       (MathUtil.abs(p.posX - z.mobX) > s.offsetX || MathUtil.abs(p.posY - z.mobY) > s.width)
                    ) {
                        setTarget(z);
                    }

                    /* 
                    Cast creature-targeted skill 
                    */
                    Network.getInstance().sendShortU(s.group.code);
                    Session.creatureTargets.removeAllElements();
                    Session.playerTargets.removeAllElements();
                    Session.creatureTargets.addElement(z);
                    Network.getInstance().sendSelectedItems(Session.creatureTargets, Session.playerTargets, AutoHunt.codes[0]);
                }
            }

            /* =================== *
             * Manage skill reuse  *
             * =================== */
            if(System.currentTimeMillis() - s.startTime >= s.duration) {
                s.startTime = System.currentTimeMillis();
                s.flashing = AutoHunt.codes[0] != 0;

                if(!Config.noEffects) {
                    p.attach(Scene.prototypes[s.group.code], AutoHunt.codes[3]);
                }
            }
        }

        /* 
        Handle mana emergency 
        */
        if(Actor.getInstance().mana < (Actor.getInstance().maxMana * Actor.dumpLen / AutoHunt.codes[7]))
            Actor.getInstance().cancelSlot(AutoHunt.codes[2]);

        /* 
        Handle health emergency 
        */
        if(Actor.getInstance().currentHealth < (Actor.getInstance().maxHealth * Actor.dumpG / AutoHunt.codes[7])) {
            int time = (int)(System.currentTimeMillis() / 1000L);
            for(int j = AutoHunt.codes[3]; j < Actor.getInstance().attacks.size(); j++) {
                Tile tile;
                if(((tile = (Tile)Actor.getInstance().attacks.elementAt(j)).template.code != AutoHunt.codes[12]) || 
                     (tile.row - (time - tile.column) < AutoHunt.codes[5])) {
                    continue;
                }
                return;
            }
            Actor.getInstance().cancelSlot(AutoHunt.codes[13]);
        } 
    }

    private static String decodeString(byte[] data) {
        if(AutoHunt.guardValue != AutoHunt.guardValue) {
            int unused = AutoHunt.guardValue;
        }
        int len = data.length - 2;
        byte[] result = new byte[len];
        byte[] k = {};
        for(int i = 0; i < len; i++) {
            result[i] = (byte)((data[i] & 0xFF ^ i * 13 & 0xFF ^ k[i * 7 + 3 & 0xF] & 0xFF) - (k[i & 0xF] & 0xFF) & 0xFF);
        }
        // The last two bytes hold a 16-bit checksum of the decoded text
        int hash = 0;
        for(int i = 0; i < len; i++) {
            hash = hash * 31 + (result[i] & 0xFF) & 0xFFFF;
        }
        if(hash != ((data[len] & 0xFF) << 8 | data[len + 1] & 0xFF))
            return "";
        try {
            return new String(result, 0, len, "UTF-8");
        } catch(Exception e) {
            return "";
        }
    }

    private static void setTarget(Actor entity) {
        if(AutoHunt.guardValue != AutoHunt.guardValue) {
            int unused = AutoHunt.guardValue;
        }
        if(entity != null) {
            Actor p = Actor.getInstance();
            Actor.scrollTo(entity.posX, entity.posY);
            p.focusTarget = entity;
            Delay.pause(100L);
        }
    }

    // Unpacks four chars per int from the decoded string
    private static void initCodes() {
        if(AutoHunt.guardValue != AutoHunt.guardValue) {
            int unused = AutoHunt.guardValue;
        }
        String data = AutoHunt.encodedCodes;
        AutoHunt.codes = new int[data.length() / 4];
        for(int i = 0; i < AutoHunt.codes.length; i++)
            AutoHunt.codes[i] = data.charAt(i * 4) << 24 |
                             data.charAt(i * 4 + 1) << 16 |
                             data.charAt(i * 4 + 2) << 8 |
                             data.charAt(i * 4 + 3);
    }
}
