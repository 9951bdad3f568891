-- The game's Lua, in its plainest form: the hero profile and the global through which the Java side
-- credits coins bought in the Appstore or earned with Tapjoy.
heroProfile = { coins = 0 }

function globalAddCoinsToHeroProfile(amount)
	heroProfile.coins = heroProfile.coins + amount
end
